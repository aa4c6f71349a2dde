package ads.request;

import com.tencent.ads.common.dataservice.b_2;
import com.tencent.ads.common.dataservice.c_2;
import com.tencent.ads.common.dataservice.d_2;

public final class AdEventHelper<T extends b_2, R extends d_2> {

    public static void bind(c_2 callback, b_2 self) {
    }
}
