package service.suteng.com.suteng.util.information;

/**
 * Element type of ProductCategoriesActivity.list, which is never filled, so it has no members.
 */
public class ProductInformation {
}
