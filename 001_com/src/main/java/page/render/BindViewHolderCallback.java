/*
 * Notified with the index of each view holder as it is bound.
 */
package page.render;

public interface BindViewHolderCallback {

    void onBindViewHolder(int index);

}
