/*
 * Models a city with its name, spell and py strings and a list of areas. An area is built in
 * steps: createArea, then the setArea setters, then addArea, which stores the current Area
 * reference. Area is an inner class, so getCity on an area returns its enclosing city's name.
 */
package com.zalnolia.bankps;

import java.util.ArrayList;
import java.util.List;

public class City {
    class Area{
        protected String area_;
        protected String spell_;
        protected String py_;
        protected void setArea(String s){
            area_=s;
        }
        protected void setSpell(String s){
            spell_=s;
        }
        protected void setPy(String s){
            py_=s;
        }
        protected String getArea(){
            return area_;
        }
        protected String getSpell(){
            return spell_;
        }
        protected String getPy(){
            return py_;
        }
        protected String getCity(){
            return city_;
        }
    }
    protected Area area_;
    /**
     * 50 is only the starting capacity, not a limit.
     */
    protected ArrayList areas_ = new ArrayList(50);

    protected String city_;
    protected String spell_;
    protected String py_;
    
    
    protected void createArea(){
        area_=new Area();
    }
    protected void setArea(String s){
        area_.setArea(s);
    }
    protected void setAreaSpell(String s){
        area_.setSpell(s);
    }
    protected void setAreaPy(String s){
        area_.setPy(s);
    }
    protected void setCity(String s){
        city_=s;
    }
    protected void setSpell(String s){
        spell_=s;
    }
    protected void setPy(String s){
        py_=s;
    }
    /**
     * Adds the same object each call, so a second call without createArea adds a duplicate, and
     * later setter calls change the stored area.
     */
    protected void addArea(){
        areas_.add(area_);
    }
    
    protected String getCity(){
        return city_;
    }
    protected String getSpell(){
        return spell_;
    }
    protected String getPy(){
        return py_;
    }
    
    protected List getArea(){
        return areas_;
    }
}
