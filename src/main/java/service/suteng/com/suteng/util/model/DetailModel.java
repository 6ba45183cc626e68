/*
 * Holds the parsed details of a question and, once one exists, its work order, as Gson fills them
 * from the server reply. Fields are private and have getters only, so values come only from
 * deserialization. A key missing from the JSON leaves a String, List or bean null and an int 0.
 * The two log types and the two position types share their fields through inheritance, so both
 * parts of the reply parse the same shape.
 */
package service.suteng.com.suteng.util.model;

import java.io.Serializable;
import java.util.List;

/**
 * Gson bean for the reply of cmd 67 (question details) and cmd 74 (work order details). Field
 * names are the JSON keys. Every nested bean is Serializable, since the model and its parts are
 * passed in Bundles.
 */
public class DetailModel implements Serializable {

    /**
     * null when the reply has no "question" key.
     */
    private QuestionBean question;
    // null while no work order exists for the question
    private WorkorderBean workorder;

    public QuestionBean getQuestion() {
        return question;
    }

    public WorkorderBean getWorkorder() {
        return workorder;
    }

    public static class QuestionBean implements Serializable {
        private String id;
        private String title;
        private int product_id;
        private String product_name;
        private int product_category_id;
        private String contactor_name;
        private String contactor_phone;
        private String address;
        private String detail;
        // 1 = no engineer assigned yet, 6 = cancelled
        private int status;
        private String created_date;
        /**
         * Gson fills List fields with ArrayList, which is Serializable, so these lists survive
         * being put in a Bundle.
         */
        private List<String> keywords;
        // image paths on the file host
        private List<String> images;
        /**
         * null when the reply carries no position.
         */
        private PositionBean position;
        private List<LogsBean> logs;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public int getProduct_id() {
            return product_id;
        }

        public String getProduct_name() {
            return product_name;
        }

        public int getProduct_category_id() {
            return product_category_id;
        }

        public String getContactor_name() {
            return contactor_name;
        }

        public String getContactor_phone() {
            return contactor_phone;
        }

        public String getAddress() {
            return address;
        }

        public String getDetail() {
            return detail;
        }

        public int getStatus() {
            return status;
        }

        public String getCreated_date() {
            return created_date;
        }

        public List<String> getKeywords() {
            return keywords;
        }

        public List<String> getImages() {
            return images;
        }

        public PositionBean getPosition() {
            return position;
        }

        public List<LogsBean> getLogs() {
            return logs;
        }

        /**
         * Location of the question; log entries reuse these fields through the subclass below.
         */
        public static class PositionBean implements Serializable {
            private String address;
            // "longitude,latitude"
            private String coordinate;
            // static map image URL, "" when there is none
            private String map;

            public String getAddress() {
                return address;
            }

            public String getCoordinate() {
                return coordinate;
            }

            public String getMap() {
                return map;
            }
        }

        /**
         * One step in the question's history.
         */
        public static class LogsBean implements Serializable {
            private String actor;
            private String action;
            private String date;
            private String remark;
            /**
             * Inside LogsBean the name PositionBean resolves to the nested subclass below, so Gson
             * creates log positions as that type, with the same three fields.
             */
            private PositionBean position;

            public String getActor() {
                return actor;
            }

            public String getAction() {
                return action;
            }

            public String getDate() {
                return date;
            }

            public String getRemark() {
                return remark;
            }

            public PositionBean getPosition() {
                return position;
            }

            /**
             * Adds nothing; it gives log positions their own type while keeping the question
             * position's fields.
             */
            public static class PositionBean extends QuestionBean.PositionBean {
            }
        }
    }

    /**
     * The work order created for the question; its log entries reuse the question log fields.
     */
    public static class WorkorderBean implements Serializable {
        private String id;
        private String title;
        private String detail;
        private String assigned_to;
        private String assigned_to_mobile;
        // names of the helping engineers
        private List<String> engineers;
        // hours
        private String estimate;
        private String esti_started_date;
        /**
         * The declared element type is WorkorderBean.LogsBean, so entries are created as the empty
         * subclass below and read through the inherited getters.
         */
        private List<LogsBean> logs;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public String getAssigned_to() {
            return assigned_to;
        }

        public String getAssigned_to_mobile() {
            return assigned_to_mobile;
        }

        public List<String> getEngineers() {
            return engineers;
        }

        public String getEstimate() {
            return estimate;
        }

        public String getEsti_started_date() {
            return esti_started_date;
        }

        public List<LogsBean> getLogs() {
            return logs;
        }

        /**
         * One step of the work order: sign-in, sign-out, completion.
         */
        public static class LogsBean extends QuestionBean.LogsBean {
        }
    }
}
