package btnconfig;

/**
 * One source of button details, consulted in priority order by BtnConfigManager.
 */
public interface BtnConfigProvider {

    /**
     * 查找对应按钮的详细信息
     *
     * @param videoId  类型
     * @param subvType 子类型
     * @return 按钮信息，如果没有找到则返回null
     */
    BtnDetail find(String videoId, String subvType);
}
