/*
 * Wraps two pieces of task text, a primary and a secondary Entry, each holding one content string
 * mapped by Gson.
 */
package app.task;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class TaskContents {
    /**
     * Either entry is null when its JSON object is absent, so check it before calling getContent.
     */
    public Entry primaryEntry;
    public Entry secondaryEntry;

    public Entry getPrimaryEntry() {
        return primaryEntry;
    }

    public void setPrimaryEntry(Entry primaryEntry) {
        this.primaryEntry = primaryEntry;
    }

    public Entry getSecondaryEntry() {
        return secondaryEntry;
    }

    public void setSecondaryEntry(Entry secondaryEntry) {
        this.secondaryEntry = secondaryEntry;
    }

    public static class Entry {
        public String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
