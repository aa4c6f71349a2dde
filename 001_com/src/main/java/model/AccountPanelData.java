package model;

import androidx.databinding.BaseObservable;

import java.util.ArrayList;

/**
 * Observable panel model. String fields start empty, tags starts null and the sizes start at zero.
 */
public class AccountPanelData extends BaseObservable {
    public static int version = 1;
    public String title = "";
    public String subtitle = "";
    public String imageUrl = "";
    public String actionUrl = "";
    public ArrayList<String> tags = null;
    public int width = 0;
    public int height = 0;
    public String content = "";
}
