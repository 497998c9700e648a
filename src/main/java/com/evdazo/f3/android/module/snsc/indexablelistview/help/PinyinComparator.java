package com.evdazo.f3.android.module.snsc.indexablelistview.help;

import com.evdazo.f3.android.module.snsc.indexablelistview.IndexEntity;

import java.util.Comparator;

public class PinyinComparator<T extends IndexEntity> implements Comparator<T> {

    @Override
    public int compare(T entity1, T entity2) {
        if (entity1 == null || entity2 == null) {
            return 1;
        }
        try {
            return entity1.getFirstSpell().compareTo(entity2.getFirstSpell());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 1;
    }

}
