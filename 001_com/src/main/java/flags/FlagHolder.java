/*
 * Mutable boolean box whose flag field callers read and write directly.
 */
package flags;

public class FlagHolder {

    public boolean flag;

    public FlagHolder(boolean flag) {
        this.flag = flag;
    }

}
