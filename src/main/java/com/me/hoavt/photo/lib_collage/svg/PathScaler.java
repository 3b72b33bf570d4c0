package com.me.hoavt.photo.lib_collage.svg;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Loads the collage shapes from assets (a root with width and height, path elements with SVG path
 * data in "d") and scales paths.
 */
public class PathScaler {

    public static SVGItem load(Context context, String asset) throws IOException, XmlPullParserException {
        SVGItem item = new SVGItem();
        InputStream in = context.getAssets().open(asset);
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, null);
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                if (parser.getDepth() == 1) {
                    item.width = Float.parseFloat(parser.getAttributeValue(null, "width"));
                    item.height = Float.parseFloat(parser.getAttributeValue(null, "height"));
                } else if ("path".equals(parser.getName())) {
                    item.paths.add(android.support.v4.graphics.PathParser
                            .createPathFromPathData(parser.getAttributeValue(null, "d")));
                }
            }
        } finally {
            in.close();
        }
        return item;
    }

    /**
     * Loads collage/{prefix}1.xml to collage/{prefix}{count}.xml; a file that fails is left out.
     */
    public static ArrayList<SVGItem> loadItems(Context context, int count, String prefix) {
        ArrayList<SVGItem> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            try {
                items.add(load(context, "collage/" + prefix + i + ".xml"));
            } catch (IOException | XmlPullParserException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * Scales the path by scale about the centre of its bounds, in place, and returns it.
     */
    public static Path scale(Path path, float scale) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, bounds.centerX(), bounds.centerY());
        path.transform(matrix);
        return path;
    }
}
