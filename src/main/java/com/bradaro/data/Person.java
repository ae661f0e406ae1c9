package com.bradaro.data;

/**
 * Plain row holder for the peoples table.
 */
public class Person {
    public String id;
    public String name;
    public String fullName;
    public String education;
    public String about;
    public String born;
    public String earlyCareer;
    public String earlyLifeEducation;
    public String imageName;
}
