/*
 * Only the nested AdvertisementContent holds data. The outer class has no fields and only groups
 * it.
 */
package com.quanolix.mbcbtob.bean.home;

/**
 * 广告: the banner pictures, each a picture and the page it opens.
 */
public class AdvertisementBean {

    /**
     * id can be set but has no getter, so only img and url are read back from an instance.
     */
    public static class AdvertisementContent {
        private String id;
        private String img;
        private String url;

        public void setId(String id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
