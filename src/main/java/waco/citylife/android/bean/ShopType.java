/*
 * Declares an empty class with no fields or methods.
 */
package waco.citylife.android.bean;

public class ShopType {

}
