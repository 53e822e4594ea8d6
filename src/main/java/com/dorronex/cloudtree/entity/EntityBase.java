/*
 * Declares an empty class with no fields or methods.
 */
package com.dorronex.cloudtree.entity;

public class EntityBase {
}
