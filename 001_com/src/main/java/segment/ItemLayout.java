package segment;

/**
 * An item of a long list that is loaded segment by segment: it tells the size of the whole list,
 * the number of items in one segment and the segment it belongs to.
 */
public interface ItemLayout {
    int getTotalSize();

    int getSegmentSize();

    int getSegmentIndex();
}
