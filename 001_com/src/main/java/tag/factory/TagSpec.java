package tag.factory;

/**
 * 标签尺寸，用于标签占位
 */
public interface TagSpec {

    /**
     * tag 宽度
     *
     * @return tag 宽度
     */
    int getWidth();

    /**
     * 高度
     */
    int getHeight();


}
