package card;

import com.lanvenex.video.data.jce.tvVideoSuper.CoverPlayerCardDetailInfo;

import model.CardExtraData;

/**
 * Collects what an immersive card's detail gives (its detail type and, for a cover, the cover
 * detail) and the extra data built from it for the card's view.
 */
public class CardExtraBuilder {
    public int detailType;
    public CoverPlayerCardDetailInfo coverDetail;
    public CardExtraData extraData;
}
