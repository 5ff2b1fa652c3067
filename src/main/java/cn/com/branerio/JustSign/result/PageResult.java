/*
 * Holds a paged list result: a total count plus records, and each record carries nested
 * label/value/unit details. Every field is private and has only a getter, and nothing in these
 * classes assigns them, so values can arrive only through reflection-based population such as JSON
 * mapping. A field that is never populated keeps its Java default.
 */
package cn.com.branerio.JustSign.result;

import java.util.List;

public class PageResult {

    /**
     * Reads 0 when never populated. It is stored apart from records, so it need not equal
     * records.size().
     */
    private int total;
    /**
     * Is null, not an empty list, when never populated, so callers iterating getRecords() must
     * check for null first.
     */
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    public int getTotal() {
        return total;
    }


    public static class Record {
        private String uuid;
        private String name;
        private String code;
        private String time;
        private String type;
        private String signUrl;
        private List<Detail> details;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        public String getSignUrl() {
            return signUrl;
        }
        public String getTime() {
            return time;
        }
        /**
         * Declared after the getters but still part of each Record; both ints read 0 when absent
         * from the source data.
         */
        private int status;
        private int count;

        public int getCount() {return count;}

        public List<Detail> getDetails() {
            return details;
        }

        public String getType() {return type;}

        public int getStatus() {
            return status;
        }




        public static class Detail {
            private String value;
            private String label;
            private String unit;

            public String getLabel() {
                return label;
            }

            public String getValue() {
                return value;
            }

            public String getUnit() {
                return unit;
            }
        }
    }
}
