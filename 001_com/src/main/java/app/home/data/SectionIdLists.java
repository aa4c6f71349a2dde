package app.home.data;

import java.util.ArrayList;

/**
 * Holds four lists of integer section ids, each created empty; the fields are final, but the lists
 * stay mutable.
 */
public class SectionIdLists {
    public final ArrayList<Integer> idsFirst;
    public final ArrayList<Integer> idsSecond;

    public final ArrayList<Integer> idsThird;
    public final ArrayList<Integer> idsFourth;

    public SectionIdLists() {
        idsFirst = new ArrayList<>();
        idsSecond = new ArrayList<>();

        idsThird = new ArrayList<>();
        idsFourth = new ArrayList<>();
    }
}
