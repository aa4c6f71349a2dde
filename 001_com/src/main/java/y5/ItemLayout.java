package y5;

/**
 * An item placed in a ranked list: three ranks and the id of the video it stands for.
 */
public interface ItemLayout {
    int getSortRank();

    int getRankB();

    int getRankA();

    String getVid();
}
