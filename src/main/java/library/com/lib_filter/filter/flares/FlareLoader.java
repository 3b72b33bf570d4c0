/*
 * Builds a flare group from the flareinfo.xml file in an asset folder. load reads the root
 * element's type and hands it to the line or discrete parser. Each parser walks every flare
 * element, reads its location, image, rotate and alpha children, and creates flares. Their bitmaps
 * come from a per-load cache keyed by image file name, so flares that name the same file share one
 * Bitmap. The instance keeps the context, folder and cache of the last load, and the parsers read
 * them.
 */
package library.com.lib_filter.filter.flares;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import library.com.lib_filter.filter.gpu.util.BitmapUtils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class FlareLoader
{
	private Context context;
	private String folder;
	private Map<String, Bitmap> bitmapCache;
	private static final String IMAGE_TAG = "image";

	public FlareGroup load(Context context, String folder)
	{
		this.context = context;
		this.folder = folder;

		if (bitmapCache != null)
		{
			bitmapCache.clear();
		}

		// Each load starts with an empty cache, so bitmaps are shared only within one group.
		bitmapCache = new HashMap<String, Bitmap>();

		FlareGroup flareGroup = null;

		// try-with-resources closes the asset stream whether or not parsing succeeds; a missing
		// file lands in the catch.
		try (InputStream in = context.getAssets().open(folder + "flareinfo.xml"))
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(in);
			Element flaresTag = doc.getDocumentElement();

			// Only the exact types line and discrete produce a group; any other root type leaves
			// the result null.
			if (flaresTag.getAttribute("type").equals("line"))
			{
				flareGroup = parseLineGroup(flaresTag);
			}
			else if (flaresTag.getAttribute("type").equals("discrete"))
			{
				flareGroup = parseDiscreteGroup(flaresTag);
			}
			else
			{
				if (bitmapCache != null)
				{
					bitmapCache.clear();
				}
				bitmapCache = null;
			}
		}
		catch (Exception e)
		{
			// Bad XML, bad numbers or missing text all end here and load returns null, because
			// flareGroup is assigned only after a parser finishes.
			e.printStackTrace();
		}

		return flareGroup;
	}

	private LineFlareGroup parseLineGroup(Element flaresTag)
	{
		LineFlareGroup flareGroup = new LineFlareGroup();

		// getElementsByTagName finds flare elements at any depth, in document order.
		NodeList tagsList = flaresTag.getElementsByTagName("flare");

		for (int i = 0; i < tagsList.getLength(); i++)
		{
			Element flareTag = (Element) tagsList.item(i);

			RectF rect = new RectF();
			Bitmap bitmap = null;
			// Defaults for a flare without rotate or alpha children; a repeated child overwrites
			// the earlier value.
			int rotation = 0;
			int alpha = 255;

			NodeList propsList = flareTag.getChildNodes();

			for (int ii = 0; ii < propsList.getLength(); ii++)
			{
				Node node = propsList.item(ii);

				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element currentTag = (Element) node;

					if ("location".equals(currentTag.getNodeName()))
					{
						// Four comma-separated numbers give left, top, right and bottom in base
						// units; fewer values, or an element with no text, throw and fail the
						// whole load.
						String value = currentTag.getFirstChild().getNodeValue();
						String[] values = value.split(",");
						rect.left = Float.valueOf(values[0]);
						rect.top = Float.valueOf(values[1]);
						rect.right = Float.valueOf(values[2]);
						rect.bottom = Float.valueOf(values[3]);
					}
					else if (IMAGE_TAG.equals(currentTag.getNodeName()))
					{
						String key = currentTag.getFirstChild().getNodeValue();
						// A recycled cache entry is reloaded and replaces the old one.
						bitmap = bitmapCache.get(key);

						if (bitmap == null || bitmap.isRecycled())
						{
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inPreferredConfig = Bitmap.Config.ARGB_8888;
							// Line flares decode at half width and half height, a quarter of the
							// pixels, in ARGB_8888.
							options.inSampleSize = 2;
							bitmap = BitmapUtils.loadAssetBitmapWithOptions(context.getResources(), folder + key, options);
							bitmapCache.put(key, bitmap);
						}
					}
					else if ("rotate".equals(currentTag.getNodeName()))
					{
						String value = currentTag.getFirstChild().getNodeValue();
						rotation = Integer.valueOf(value);
					}
					else if ("alpha".equals(currentTag.getNodeName()))
					{
						String value = currentTag.getFirstChild().getNodeValue();
						alpha = Integer.valueOf(value);
					}
				}
			}

			// A headflare becomes the group's single head, so a later one replaces an earlier one;
			// a shapeflare joins the list, and any other type is dropped.
			if (flareTag.getAttribute("type").equals("headflare"))
			{
				HeadFlare flare = new HeadFlare(rect, rotation, alpha);
				flare.setBitmap(bitmap);
				flareGroup.setHeadFlare(flare);
			}
			else if (flareTag.getAttribute("type").equals("shapeflare"))
			{
				Flare flare = new Flare(rect, rotation, alpha);
				flare.setBitmap(bitmap);
				flareGroup.addFlare(flare);
			}
		}
		return flareGroup;
	}

	private DiscreteFlareGroup parseDiscreteGroup(Element flaresTag)
	{
		DiscreteFlareGroup flareGroup = new DiscreteFlareGroup();

		NodeList tagsList = flaresTag.getElementsByTagName("flare");

		for (int i = 0; i < tagsList.getLength(); i++)
		{
			Element flareTag = (Element) tagsList.item(i);

			RectF rect = new RectF();
			Bitmap bitmap = null;
			int rotation = 0;
			int alpha = 255;

			NodeList propsList = flareTag.getChildNodes();

			for (int ii = 0; ii < propsList.getLength(); ii++)
			{
				Node node = propsList.item(ii);

				if (node.getNodeType() == Node.ELEMENT_NODE)
				{
					Element currentTag = (Element) node;

					if ("location".equals(currentTag.getNodeName()))
					{
						String value = currentTag.getFirstChild().getNodeValue();
						String[] values = value.split(",");
						rect.left = Float.valueOf(values[0]);
						rect.top = Float.valueOf(values[1]);
						rect.right = Float.valueOf(values[2]);
						rect.bottom = Float.valueOf(values[3]);
					}
					else if (IMAGE_TAG.equals(currentTag.getNodeName()))
					{
						String key = currentTag.getFirstChild().getNodeValue();
						bitmap = bitmapCache.get(key);

						if (bitmap == null || bitmap.isRecycled())
						{
							// Discrete flares decode at full size with the helper's default
							// options.
							bitmap = BitmapUtils.loadAssetBitmap(context.getResources(), folder + key);
							bitmapCache.put(key, bitmap);
						}
					}
					else if ("rotate".equals(currentTag.getNodeName()))
					{
						String value = currentTag.getFirstChild().getNodeValue();
						rotation = Integer.valueOf(value);
					}
					else if ("alpha".equals(currentTag.getNodeName()))
					{
						String value = currentTag.getFirstChild().getNodeValue();
						alpha = Integer.valueOf(value);
					}
				}
			}

			// Discrete groups keep only shapeflare elements; a headflare here is dropped.
			if (flareTag.getAttribute("type").equals("shapeflare"))
			{
				Flare flare = new Flare(rect, rotation, alpha);
				flare.setBitmap(bitmap);
				flareGroup.addFlare(flare);
			}
		}
		return flareGroup;
	}
}
