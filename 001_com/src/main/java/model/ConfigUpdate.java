package model;

public class ConfigUpdate {
}
