/*
 * Orders IndexEntity objects by the compareTo order of getFirstSpell, placing null entities and
 * entities with a null first spell after all others.
 */
package com.evdazo.f3.android.module.snsc.indexablelistview.help;

import com.evdazo.f3.android.module.snsc.indexablelistview.IndexEntity;

import java.util.Comparator;

public class PinyinComparator<T extends IndexEntity> implements Comparator<T> {

    @Override
    public int compare(T entity1, T entity2) {
        if (entity1 == entity2) {
            return 0;
        }
        // Null entries sort last: compare(null, x) is 1 and compare(x, null) is -1, so [null, a]
        // sorts to [a, null].
        if (entity1 == null) {
            return 1;
        }
        if (entity2 == null) {
            return -1;
        }
        if (entity1.getFirstSpell() == null) {
            return entity2.getFirstSpell() == null ? 0 : 1;
        }
        if (entity2.getFirstSpell() == null) {
            return -1;
        }
        try {
            return entity1.getFirstSpell().compareTo(entity2.getFirstSpell());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when compareTo threw, and then entity1 counts as the larger.
        return 1;
    }

}
