/*
 * Stand-in for xUtils 2's Selector (the library is not served by the registry): a query on an
 * entity's table with one condition and any number of orderings (desc = true is descending).
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {
    private final Class<?> entityType;
    private String where = "";
    private String whereValue;
    private String orderBy = "";

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public Selector where(String columnName, String op, Object value) {
        where = " WHERE " + columnName + " " + op + " ?";
        whereValue = String.valueOf(value);
        return this;
    }

    public Selector orderBy(String columnName, boolean desc) {
        orderBy += (orderBy.isEmpty() ? " ORDER BY " : ", ") + columnName + (desc ? " DESC" : " ASC");
        return this;
    }

    public String toSql(String table) {
        return "SELECT * FROM " + table + where + orderBy;
    }

    public String[] getArgs() {
        return whereValue == null ? null : new String[] {whereValue};
    }
}
