package com.example.basebean.bean;

import java.util.List;

/** One page of a moment list; last_id is the cursor of the next page, "-1" after the last. */
public class MomentPage {
    public boolean is_fake;
    public List<MomentModel> list;
    public String last_id;
}
