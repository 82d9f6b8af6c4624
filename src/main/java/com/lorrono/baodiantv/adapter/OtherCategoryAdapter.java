package com.lorrono.baodiantv.adapter;

import android.content.Context;

import com.lorrono.baodiantv.entity.Category;

import java.util.ArrayList;

/**
 * The categories the user has not chosen; they move and hide like the user's.
 */
public class OtherCategoryAdapter extends CategoryAdapter {

    public OtherCategoryAdapter(Context context, ArrayList<Category> categories) {
        super(context, categories);
    }
}
