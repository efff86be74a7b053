package pl.norririo.treespot.core.newTaskSystem
