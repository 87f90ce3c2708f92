/*
 * Declares an empty class with no fields or methods.
 */
package com.zenmetro.doctor.c1x.im.bean;

public class ZenmetroEmoji {
}
