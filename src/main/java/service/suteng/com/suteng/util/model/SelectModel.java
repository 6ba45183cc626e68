package service.suteng.com.suteng.util.model;

import java.util.List;

/**
 * Gson bean for the reply of cmd 23 when picking helper engineers.
 */
public class SelectModel {
    private List<PersonsBean> persons;

    public List<PersonsBean> getPersons() {
        return persons;
    }

    public static class PersonsBean {
        private String name;
        // ticked in the picker; not sent by the server
        private boolean checkbox;

        public String getName() {
            return name;
        }

        public boolean isCheckbox() {
            return checkbox;
        }

        public void setCheckbox(boolean checkbox) {
            this.checkbox = checkbox;
        }
    }
}
