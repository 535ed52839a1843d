/*
 * Sticker chat item with view type 100011. It carries the name, the image and the sticker's own
 * height and width, which StickerMessageProvider scales with SizeFitter before display.
 */
package app.chat.message;

import app.message.FamilyChatItem;

public class StickerMessageBean extends FamilyChatItem {

    public final String name;
    public final String image;
    public final int height;
    public final int width;

    public StickerMessageBean(String name, String image, int height, int width) {
        setViewType(100011);
        this.name = name;
        this.image = image;
        this.height = height;
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public int getWidth() {
        return width;
    }

}
