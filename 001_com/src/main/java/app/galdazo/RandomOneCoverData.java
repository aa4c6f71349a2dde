package app.galdazo;

/**
 * One cover picked at random by the server: {@code type} 1 means {@code cid} names a cover to open.
 */
public class RandomOneCoverData {
    public int type;
    public String cid;
}
