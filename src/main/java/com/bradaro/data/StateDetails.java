/*
 * Holds one states-table row as public fields with no behaviour; stateId and isUnionTerritory are
 * ints, and every other column, population and area included, is kept as a String.
 */
package com.bradaro.data;

/**
 * Plain row holder for the states table.
 */
public class StateDetails {
    public int stateId;
    public String name;
    public String about;
    public String formation;
    public String culture;
    public String tourism;
    public String history;
    public String capital;
    public String festivals;
    public String languages;
    public String population;
    public String area;
    public String foods;
    public String cm;
    public String personId;
    public String imageName;
    public int isUnionTerritory;
    public String governor;
    public String administrator;
}
