package model;

import pojo.ModelLanguageAndCategory;

/**
 * A category, as the explore screen names it.
 */
public class ExploreCategory extends ModelLanguageAndCategory {
}
