package library.com.lib_filter.filter.gpu.filter;

/**
 * A GL filter of this library: every one is a GPUImage filter implementing this.
 */
public interface GPUFilter {
    void destroy();

    default void setMix(float mix) {
    }

    default void setIntensity(float intensity) {
    }
}
