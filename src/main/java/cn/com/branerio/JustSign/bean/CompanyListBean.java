/*
 * Holds a user id and that user's list of roles, where each Roles entry pairs a company id with a
 * company name.
 */
package cn.com.branerio.JustSign.bean;

import java.util.List;

public class CompanyListBean {

    /**
     * Stays null until setRoles is called. The getter returns this same list reference, so changes
     * made through it show up in the bean.
     */
    private List<Roles> roles;
    private long userId;

    public List<Roles> getRoles() {
        return roles;
    }

    public long getUserId() {
        return userId;
    }

    public void setRoles(List<Roles> roles) {
        this.roles = roles;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Static nested class, so entries can be built without an enclosing CompanyListBean.
     */
    public static class Roles {

        private long comId;
        private String companyName;

        public long getComId() {
            return comId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setComId(int comId) {
            this.comId = comId;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }
    }
}
