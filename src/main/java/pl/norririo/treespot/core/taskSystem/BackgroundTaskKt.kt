package pl.norririo.treespot.core.taskSystem
