// Stand-in for the libin ImageLoader library (not served by any registry here): only the members this project calls, written from its callers.
package imageloader.libin.com.images.loader;

import android.content.Context;
import android.view.View;

/** One image request: what to load and how to show it. */
public class SingleConfig {

    final String url;
    final boolean circle;
    final int placeHolderResId;

    private SingleConfig(ConfigBuilder builder) {
        url = builder.url;
        circle = builder.circle;
        placeHolderResId = builder.placeHolderResId;
    }

    public static class ConfigBuilder {
        private String url;
        private boolean circle;
        private int placeHolderResId;

        ConfigBuilder(Context context) {
            ImageLoader.init(context);
        }

        /** http(s) address, file:// URI or a plain file path; null or empty shows the placeholder only. */
        public ConfigBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ConfigBuilder asCircle() {
            circle = true;
            return this;
        }

        public ConfigBuilder placeHolder(int resId) {
            placeHolderResId = resId;
            return this;
        }

        /** ImageView: image bitmap; any other view: background. */
        public void into(View view) {
            if (view != null) ImageLoader.load(new SingleConfig(this), view);
        }
    }
}
