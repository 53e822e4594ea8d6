/*
 * Declares an empty EditVideoActivity class with no members or behavior.
 */
package com.dorronex.cloudtree.activities;

public class EditVideoActivity {}
