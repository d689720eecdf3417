/*
 * Holds a list of Employee objects in a mutable holder; AccountManageFragment posts one on the
 * default EventBus after each employee list loads.
 */
package com.quanolix.mbcbtob.event;

import com.quanolix.mbcbtob.bean.Employee;

import java.util.List;


public class EmployeeEvent {
    private List<Employee> employeeBeans;

    /**
     * Stores the reference it is given, so later changes to that list show through the event.
     */
    public EmployeeEvent(List<Employee> employeeBeans) {
        this.employeeBeans = employeeBeans;
    }

    public List<Employee> getEmployeeBeans() {
        return employeeBeans;
    }

    public void setEmployeeBeans(List<Employee> employeeBeans) {
        this.employeeBeans = employeeBeans;
    }
}
