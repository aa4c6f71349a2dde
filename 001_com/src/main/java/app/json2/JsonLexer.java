/*
 * Declares a cursor over JSON text: stepping and skipping characters, scanning identifiers,
 * numbers and strings, then reading the scanned token as typed values, with position, index and
 * token state exposed to callers.
 */
package app.json2;

import com.qq.component.json.Feature;

import java.math.BigDecimal;

public interface JsonLexer {

    void skipWhitespace();

    char currentChar();

    char next();

    void scanIdentifier();

    void scanNumber();

    void scanString();

    BigDecimal decimalValue();

    long longValue();

    long longValueUntil(char expectNextChar);

    int intValue();

    boolean isFeatureEnabled(Feature feature);

    Number numberValue();

    float floatValue();

    String stringValue();

    String nameValue(CardBase key);


    String getCurrentString();

    String tokenString();

    public String stringValueByName(CardBase name);

    void reset();

    /**
     * Token state is exposed both ways, so a caller can read the current token and also overwrite
     * it.
     */
    int getToken();


    public void setToken(int token);


    int getPosition();

    int getBufferPosition();

    int indexOfChar(char ch);
    void setIndex(int index);

    boolean hasMore();

    Number numberValueOf(boolean negative);

    byte [] bytesValue();

    void close();

    boolean isEOF();

    Enum<?> enumValue(Class<?> clazz, CardBase key, char nextExpect) ;

    String scanFieldValue(CardBase key, char quote) ;

    String stringValueUntil(char nextExpect);

    void skipComment();

}
