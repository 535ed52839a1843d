package header;

/**
 * A prompt about the user's avatar (e.g. why it was refused), shown by HeaderEditTipDialog.
 */
public class HeaderTip {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
