package com.tencent.adcore.data;

import java.io.Serializable;

public class SpaParams implements Serializable {

    public int spaType;

    public String effectUrl;

    public String aid;

    public String posId;
}
