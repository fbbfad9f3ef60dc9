/*
 * A dropdown choice whose toString returns label, so list views show the label.
 */
package model;

/**
 * One choice of a writer screen's dropdown.
 */
public class OptionItem {
    public String label;

    @Override
    public String toString() {
        return label;
    }
}
