/*
 * Holds one fact row (its id, title and text), as filled by getRandomFact.
 */
package com.bradaro.data;

public class Fact {
    public int factId;
    public String title;
    public String text;
}
