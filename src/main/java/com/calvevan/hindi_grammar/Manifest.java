/*
 * Declares the app's C2D_MESSAGE permission name as a string constant.
 */
package com.calvevan.hindi_grammar;

public final class Manifest
{
    public static final class permission
    {
        public static final String C2D_MESSAGE="com.calvevan.hindi_grammar.permission.C2D_MESSAGE";
    }
}
