package com.telribex.dish;

/**
 * Magazine of a category. Jsons.getjsons fills the same keys as Dish5, so it adds nothing.
 */
public class Dish1 extends Dish5 {

}
