package epic.french.translator.Model;

/**
 * A saved word, its meaning (example) and the date it was saved, as "yyyy-MM-dd HH:mm:ss".
 */
public class Word {
    private final String word;
    private final String example;
    private final String date;

    public Word(String word, String example, String date) {
        this.word = word;
        this.example = example;
        this.date = date;
    }

    public String getWord() {
        return word;
    }

    public String getExample() {
        return example;
    }

    public String getDate() {
        return date;
    }
}
