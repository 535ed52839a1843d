package app.model;

import java.util.List;
import java.util.Map;

/**
 * Data carried by the app API as JSON, mapped by Gson field by field.
 */
public class OftenWordsBean {
    public List<Word> words;

    public List<Word> getWords() {
        return words;
    }

    public static class Word {
        public boolean deletable;
        public String content;

        public boolean isDeletable() {
            return deletable;
        }

        public String getContent() {
            return content;
        }
    }
}
