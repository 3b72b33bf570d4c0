package library.com.lib_filter.filter.gpu.util;

/** The flare package's name for BitmapUtil. */
public class BitmapUtils extends BitmapUtil {
}
