/*
 * Builds a FlareGroup from a folder in the app's assets. load reads the folder's flareinfo.xml,
 * and the root's type attribute chooses the group: line gives a HeadFlareGroup, discrete a
 * ShapeFlareGroup, anything else null. Each flare element's children give its location, image
 * file, rotation and alpha; each image is decoded once per file name through a cache that lives
 * for one load.
 */
package dallavan.com.lib_filter.filter.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import library.com.lib_filter.filter.gpu.util.BitmapUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlareLoader {
    private String folder;
    /**
     * Flares naming the same file share one Bitmap, so recycling one flare's bitmap recycles it
     * for the others, whose draw then skips it.
     */
    private Map<String, Bitmap> bitmapCache;
    private static final String IMAGE_TAG = "image";
    private Context context;

    public FlareLoader() {
    }

    /**
     * folder is joined directly to file names, so it must end with a slash, as the catalog paths
     * do.
     */
    public FlareGroup load(Context context, String folder) {
        this.context = context;
        this.folder = folder;

        // Clearing only drops the previous map's references; its bitmaps are not recycled here.
        if (bitmapCache != null) bitmapCache.clear();
        bitmapCache = new HashMap<>();

        // try-with-resources closes the asset stream on every path, including the early returns.
        try (InputStream in = context.getAssets().open(this.folder + "flareinfo.xml")) {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder.parse(in);

            Element root = document.getDocumentElement();
            if (root.getAttribute("type").equals("line")) return parseHeadGroup(root);
            else if (root.getAttribute("type").equals("discrete")) return parseShapeGroup(root);
            else {
                if (bitmapCache != null) bitmapCache.clear();
                bitmapCache = null;
                return null;
            }

        } catch (Exception e) {
            // A missing file, malformed XML, a short location list, an empty child or a
            // non-integer rotate or alpha all end here and yield null.
            e.printStackTrace();
        }
        return null;
    }

    private HeadFlareGroup parseHeadGroup(Element root) {
        HeadFlareGroup flareGroup = new HeadFlareGroup();
        // Matches flare elements at any depth below the root, in document order.
        NodeList flareNodes = root.getElementsByTagName("flare");
        for (int i = 0; i < flareNodes.getLength(); i++) {
            Element flareElement = (Element) flareNodes.item(i);

            RectF bounds = new RectF();
            Bitmap bitmap = null;
            // Defaults when a child is absent: empty bounds, no bitmap (the flare then draws
            // nothing), no rotation, full alpha.
            int rotation = 0;
            int alpha = 255;

            NodeList childNodes = flareElement.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node node = childNodes.item(j);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element childElement = (Element) node;
                    if ("location".equals(childElement.getNodeName())) {
                        // Four comma-separated numbers left, top, right, bottom in 800-unit space;
                        // fewer than four throws and aborts the whole load.
                        String[] values = childElement.getFirstChild().getNodeValue().split(",");
                        bounds.left = Float.valueOf(values[0]);
                        bounds.top = Float.valueOf(values[1]);
                        bounds.right = Float.valueOf(values[2]);
                        bounds.bottom = Float.valueOf(values[3]);
                    } else if (IMAGE_TAG.equals(childElement.getNodeName())) {
                        String name = childElement.getFirstChild().getNodeValue();
                        bitmap = bitmapCache.get(name);
                        // Decodes only when not cached or already recycled, then stores the result
                        // under the same name.
                        if (bitmap == null || bitmap.isRecycled()) {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // Decodes at half width and height; updateScale divides by the bitmap
                            // size, so the drawn size still follows the bounds.
                            options.inSampleSize = 2;
                            bitmap = BitmapUtils.loadAssetBitmapWithOptions(context.getResources(), this.folder + name, options);
                            bitmapCache.put(name, bitmap);
                        }
                    } else if ("rotate".equals(childElement.getNodeName())) {
                        rotation = Integer.valueOf(childElement.getFirstChild().getNodeValue());
                    } else if ("alpha".equals(childElement.getNodeName())) {
                        alpha = Integer.valueOf(childElement.getFirstChild().getNodeValue());
                    }
                }
            }

            // A later headflare replaces an earlier one; flares of any other type are dropped,
            // though their image stays cached.
            if (flareElement.getAttribute("type").equals("headflare")) {
                HeadFlare flare = new HeadFlare(bounds, rotation, alpha);
                flare.setBitmap(bitmap);

                flareGroup.setHeadFlare(flare);
            } else if (flareElement.getAttribute("type").equals("shapeflare")) {
                Flare flare = new Flare(bounds, rotation, alpha);
                flare.setBitmap(bitmap);

                flareGroup.addFlare(flare);
            }
        }

        return flareGroup;
    }

    /**
     * Same element format as the line group, but images are decoded at full size and only
     * shapeflare elements are kept.
     */
    private ShapeFlareGroup parseShapeGroup(Element root) {
        ShapeFlareGroup flareGroup = new ShapeFlareGroup();
        NodeList flareNodes = root.getElementsByTagName("flare");
        for (int i = 0; i < flareNodes.getLength(); i++) {
            Element flareElement = (Element) flareNodes.item(i);

            RectF bounds = new RectF();
            Bitmap bitmap = null;
            int rotation = 0;
            int alpha = 255;

            NodeList childNodes = flareElement.getChildNodes();
            for (int j = 0; j < childNodes.getLength(); j++) {
                Node node = childNodes.item(j);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    Element childElement = (Element) node;
                    if ("location".equals(childElement.getNodeName())) {
                        String[] values = childElement.getFirstChild().getNodeValue().split(",");
                        bounds.left = Float.valueOf(values[0]);
                        bounds.top = Float.valueOf(values[1]);
                        bounds.right = Float.valueOf(values[2]);
                        bounds.bottom = Float.valueOf(values[3]);
                    } else if (IMAGE_TAG.equals(childElement.getNodeName())) {
                        String name = childElement.getFirstChild().getNodeValue();
                        bitmap = bitmapCache.get(name);
                        if (bitmap == null || bitmap.isRecycled()) {
                            bitmap = BitmapUtils.loadAssetBitmap(context.getResources(), this.folder + name);
                            bitmapCache.put(name, bitmap);
                        }
                    } else if ("rotate".equals(childElement.getNodeName())) {
                        rotation = Integer.valueOf(childElement.getFirstChild().getNodeValue());
                    } else if ("alpha".equals(childElement.getNodeName())) {
                        alpha = Integer.valueOf(childElement.getFirstChild().getNodeValue());
                    }
                }
            }

            if (flareElement.getAttribute("type").equals("shapeflare")) {
                Flare flare = new Flare(bounds, rotation, alpha);
                flare.setBitmap(bitmap);
                flareGroup.addFlare(flare);
            }
        }

        return flareGroup;
    }
}
