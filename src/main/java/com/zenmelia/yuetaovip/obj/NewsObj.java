/*
 * Declares an empty class with no fields or methods, and it does not implement Serializable.
 */
package com.zenmelia.yuetaovip.obj;

public class NewsObj {
}
