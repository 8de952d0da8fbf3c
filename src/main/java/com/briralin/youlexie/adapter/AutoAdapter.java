/*
 * Empty class with no members or behaviour.
 */
package com.briralin.youlexie.adapter;

public class AutoAdapter {
}
