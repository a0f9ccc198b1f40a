// Stand-in for the libin ImageLoader library (no registry serves it): the members this project calls.
package imageloader.libin.com.images.loader;

import android.widget.ImageView;

public class SingleConfig {

    public static class ConfigBuilder {
        private String url;
        private boolean circle;

        /** null or empty shows nothing. */
        public ConfigBuilder url(String url) {
            this.url = url;
            return this;
        }

        public ConfigBuilder asCircle() {
            circle = true;
            return this;
        }

        public void into(ImageView view) {
            ImageLoader.load(url, circle, view);
        }
    }
}
