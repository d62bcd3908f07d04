package a0;

public class StringUtils {
    public static String concat(String a, String b) {
        // Java string concatenation turns a null argument into the text "null".
        return a + b;
    }
}
