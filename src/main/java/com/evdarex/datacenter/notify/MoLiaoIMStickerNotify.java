package com.evdarex.datacenter.notify;

/**
 * A server push of this kind (mo liao im sticker), as parsed from its JSON.
 */
public class MoLiaoIMStickerNotify {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String name;
        private String image;
        private int height;
        private int width;

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }
    }
}
