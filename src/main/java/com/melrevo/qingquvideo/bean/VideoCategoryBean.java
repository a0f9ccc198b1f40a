/*
 * A home page category that may hold child categories, parcelled as JSON. Equality compares id,
 * name and the whole child list, so two trees are equal only when every nested category matches.
 */
package com.melrevo.qingquvideo.bean;

import java.util.List;
import java.util.Objects;

public class VideoCategoryBean extends JsonParcelable {

    public Integer categoryId;
    public String categoryName;
    public List<VideoCategoryBean> childCategoryList;

    public static final Creator<VideoCategoryBean> CREATOR = creator(VideoCategoryBean.class);

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoCategoryBean)) {
            return false;
        }
        VideoCategoryBean that = (VideoCategoryBean) o;
        // Objects.equals lets null ids, names and lists compare without throwing.
        return Objects.equals(categoryId, that.categoryId) && Objects.equals(categoryName, that.categoryName)
                && Objects.equals(childCategoryList, that.childCategoryList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(categoryId, categoryName, childCategoryList);
    }
}
