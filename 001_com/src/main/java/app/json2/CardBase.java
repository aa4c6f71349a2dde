package app.json2;

/**
 * The lexer's table of field names: {@link JsonLexer} takes it where it reads a name or a
 * field's value by name. No lexer of this package fills one, so it holds no names.
 */
public class CardBase {
}
